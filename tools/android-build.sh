#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by maven-antrun-plugin from app/pom.xml):
#   unpack LIST CLASSES_DIR   unpack each AAR named in LIST; its classes.jar and libs/*.jar go into CLASSES_DIR
#                             (- for none)
#   aapt                       compile src/main/res with every AAR's res into one R and the resource apk
set -euo pipefail
target=$(pwd)/target
root=$(cd .. && pwd)

unpack() {
  local list=$1 classes=$2
  mkdir -p "$target/aars"
  while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    local dir="$target/aars/$name"
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      touch "$dir/.done"
    fi
    [ "$classes" != "-" ] || continue
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]
    done
  done < "$list"
}

# aapt 1 reads what aapt2 wrote into the AARs only after these rewrites, made on copies.
fix_res() {
  local src=$1 dst=$2
  rm -rf "$dst"; cp -r "$src" "$dst"
  find "$dst" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#(<attr[[:space:]]+format="[^"]*")([^>]*name="android:)#<attr \2#g' {} +
  find "$dst" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
}

run_aapt() {
  local gen="$target/generated-sources/r" res="$target/res"
  rm -rf "$gen" "$res"; mkdir -p "$gen" "$res/libs"
  fix_res "$root/src/main/res" "$res/app"
  local args=(-S "$res/app") packages="com.alrobex.dating"
  for dir in "$target"/aars/*/; do
    local name; name=$(basename "$dir")
    local pkg; pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      fix_res "$dir/res" "$res/libs/$name"
      args+=(-S "$res/libs/$name")
    fi
  done
  local assets=()
  [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
  aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${args[@]}" "${assets[@]}" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$packages"
}

case "$1" in
  unpack) unpack "$2" "$3" ;;
  aapt) run_aapt ;;
esac
