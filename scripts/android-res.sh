#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars: their classes go into
# target/classes, their res/ folders are compiled with src/main/res by Debian's aapt, which writes
# R for every library and project package into target/generated-sources/r and the resource package
# that Robolectric loads (test_config.properties points it there).
set -euo pipefail
target=$1
framework=$2
root=$(cd "$target/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# Project packages that read an R: by import, or unqualified in their own package.
packages+=($(grep -rhoE '^import [a-zA-Z0-9_.]+\.R(\.|$)' "$root/src/main/java" | sed -E 's/^import //; s/\.R\.?$//' | sort -u))
for f in $(grep -rlE '(^|[^.a-zA-Z0-9_])R\.[a-z]' "$root/src/main/java"); do
    grep -qE '^import [a-zA-Z0-9_.]+\.R(\.|$)' "$f" || sed -n 's/^package \([a-zA-Z0-9_.]*\).*/\1/p' "$f" | head -1
done > "$target/r-packages.txt"
packages+=($(sort -u "$target/r-packages.txt"))
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^ru\.ixtalin\.app$' | sort -u | paste -sd:)
# aapt runs again only when the resources, the manifest or the packages changed.
stamp=$( (echo "$extra"; find "$root/src/main/res" "$root/src/main/AndroidManifest.xml" -type f -printf '%P %s %T@\n' | sort) | md5sum)
if [ -f "$target/resources.ap_" ] && [ "$(cat "$target/res.stamp" 2>/dev/null)" = "$stamp" ]; then
    exit 0
fi
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ru.ixtalin.app
PROPS
echo "$stamp" > "$target/res.stamp"
