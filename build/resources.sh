#!/bin/bash
# Unpacks each AAR, builds R and the resource package from src/main/res and the AARs' res/,
# and puts each AAR's classes.jar into the classes folder.
set -e
target="$1"; framework="$2"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes"
args=(-S src/main/res -S stubs/res); packages=()
for file in "$target"/aars/*.aar; do
    aar="$target/aar/$(basename "$file" .aar)"
    if [ ! -d "$aar" ]; then mkdir -p "$aar" && (cd "$aar" && jar xf "$file"); fi
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    if [ -f "$aar/classes.jar" ]; then (cd "$target/classes" && jar xf "$aar/classes.jar"); fi
done
packages+=(com.netease.nim.uikit)
extra=$(IFS=:; echo "${packages[*]}")
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${args[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
