#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each unpacked AAR's classes on the class path
# and has Debian's aapt make R for the app, the video library and every AAR from their resources.
# Usage: bash build/resources.sh [build-dir]   (default: target)
set -euo pipefail
out=${1:-target}
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
packages=com.evvolin.vidlibrary
for file in $(find "$out/aars" -name '*.aar' | sort); do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    manifest=$aar/AndroidManifest.xml
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" \
    -J "$out/generated-sources/r" --extra-packages "$packages"
