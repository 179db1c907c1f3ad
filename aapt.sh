#!/bin/bash
# Unpacks the AARs (classes into target/classes, test-only ones into target/test-classes)
# and makes R and the resource APK with aapt.
set -e
cd "$(dirname "$0")"
mkdir -p target/generated-sources/r target/classes target/test-classes
unpack() { # aar, classes folder
  local d=${1%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
}
for aar in target/aar-test/*.aar; do [ -f "$aar" ] && unpack "$aar" target/test-classes; done
res=(-S src/main/res)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
pkgs=()
for aar in target/aar/*.aar; do
  unpack "$aar" target/classes
  d=${aar%.aar}
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/resources.ap_
