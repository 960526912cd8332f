#!/usr/bin/env bash
# Android part of the build (run by Maven in `initialize`): unpacks the AARs onto the class paths,
# makes R and the resource APK with aapt, builds the native stand-in and writes Robolectric's config.
set -euo pipefail
java_home=$1
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/android $t/generated-sources/r $t/native

unpack() { # $1 list file, $2 class folder
    [ -s "$1" ] || return 0
    tr ":" "\n" < "$1" | while read -r aar || [ -n "$aar" ]; do
        [ -n "$aar" ] || continue
        d=$t/aar/$(echo "${aar#"$HOME"/.m2/repository/}" | tr '/' '_')
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] || continue
            unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
        done
        echo "$d" >> $t/aar-dirs.txt
    done
}
rm -f $t/aar-dirs.txt
unpack $t/aars-main.txt $t/classes
cp $t/aar-dirs.txt $t/aar-main-dirs.txt 2>/dev/null || : > $t/aar-main-dirs.txt
unpack $t/aars-test.txt $t/test-classes

overlays=(-S stubs/res)
packages=()
while read -r d; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || [ -s "$d/R.txt" ]; then
        [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && overlays+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done < $t/aar-main-dirs.txt
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/android/resources.ap_ ${extra:+--extra-packages "$extra"}

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o $t/native/libgojni.so stubs/native/gojni.c -lcrypto

root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/android/resources.ap_
android_custom_package=com.lorrevel.zlvpn
CFG
