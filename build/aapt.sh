#!/bin/sh
# Puts the classes of the AARs that Maven copied on the class path and makes R and
# target/resources.ap_ from src/main/res and the AARs' resources.
set -e
S="-S src/main/res"; P=""
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar); d=target/aar/x/$n
  rm -rf "$d"; mkdir -p "$d"; unzip -o -q -d "$d" "$a"
  mkdir -p target/classes; unzip -o -q -d target/classes "$d/classes.jar"
  case $n in com.android.support.*) continue;; esac   # their attrs clash with androidx's under aapt
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S="$S -S $d/res"; P="${P:+$P:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
for a in target/test-aar/*.aar; do
  mkdir -p target/test-aar/classes
  unzip -o -q -p "$a" classes.jar > target/test-aar/x.jar
  unzip -o -q -d target/test-aar/classes target/test-aar/x.jar
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S ${P:+--extra-packages $P} \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
