#!/usr/bin/env bash
# Puts the classes of each aar on the class path and makes R and the resource package with one aapt call.
# $1: the build directory (target). Run by maven-antrun-plugin in generate-sources.
set -euo pipefail
target=$1
aars=$target/aar
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for f in "$aars"/*.aar "$aars"/*.apklib; do
  [ -e "$f" ] || continue
  name=$(basename "$f"); name=${name%.*}
  case "$f" in *.apklib) dir=$aars/pulltorefresh ;; *) dir=$aars/$name ;; esac
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? = 11 ]; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
# the first commit holds Manifest.java itself
rm -f "$target/generated-sources/r/com/renrono/yxapp/full/Manifest.java"
