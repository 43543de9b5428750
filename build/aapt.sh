#!/bin/bash
# Compile app + AAR resources with Debian's aapt (aapt1) into R.java files and a resource APK.
# usage: aapt.sh <project.basedir> <project.build.directory>
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
gen=$out/generated-sources/aapt
apk=$out/robolectric/resources.ap_
mkdir -p "$gen" "$(dirname "$apk")" "$out/aar/main" "$out/aar/test"
# explode each copied AAR into a folder of its own name (Maven's unarchivers know no 'aar')
for f in "$out"/aar/main/*.aar "$out"/aar/test/*.aar; do
  [ -e "$f" ] || continue
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # aapt1 does not know aapt2's <id name="x"/> shorthand: rewrite it to <item type="id" name="x"/>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
done
args=(package -f -m --auto-add-overlay --no-crunch
      -M "$manifest" -I "$fw" -J "$gen" -F "$apk"
      -S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
pkgs=()
shopt -s nullglob
for d in "$out"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "${d}res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi
echo "aapt ${args[*]}"
exec aapt "${args[@]}"
