#!/usr/bin/env bash
# Called by the pom (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR dependency into target/aar/main/ (compile+runtime scope) and target/aar/all/ (all scopes).
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path: main AARs into target/classes,
#     test-only AARs into target/test-classes;
#  2. aapt (v1) links the app's and all AARs' resources against framework-res.apk into one resources
#     APK and writes R.java for the app package and every AAR package (same ids), compiled by javac;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
# The assets are the app's own (src/main/assets) and the template APK that mywebview's build made.
# Usage: aar.sh <basedir> <app-package> <framework-res.apk>
set -euo pipefail
B=$(cd "$1" && pwd); PKG=$2; FRAMEWORK=$3
T=$B/target; A=$T/aar; TEMPLATE=$B/../mywebview/target/template.apk; OUT=$T/android; GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$OUT" "$GEN" "$A/all" "$A/main"

stamp=$A/.done
if [ ! -f "$stamp" ] || [ -n "$(find "$A/all" "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$B/src/main/assets" "$TEMPLATE" -newer "$stamp" -print -quit 2>/dev/null)" ]; then

# 0. unpack each AAR into target/aar/x/<file name>/
rm -rf "$A/x"; mkdir -p "$A/x"
for f in "$A"/all/*.aar; do
  d=$A/x/$(basename "$f" .aar); mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
done
# aapt v1 does not know aapt2's short forms in compiled-library values: <id name="x"/> -> <item type="id" name="x"/>
find "$A/x" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
# (framework-res.apk is API 29: android:lStar (API 31) is unknown to it; only androidx.core's
#  ColorStateListItem styleable uses it)

# 1. classes
declare -A seen_km=()
for d in "$A"/x/*/; do
  n=$(basename "$d")
  if [ -f "$A/main/$n.aar" ]; then dest=$T/classes; else dest=$T/test-classes; fi
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] || continue
    for km in $(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null); do
      if [ -n "${seen_km[$km]:-}" ]; then echo "aar.sh: WARNING $km in $n and ${seen_km[$km]}" >&2; fi
      seen_km[$km]=$n
    done
    unzip -qo "$j" -d "$dest"
  done
done

# 2. resources
res_args=()
[ -d "$B/src/main/res" ] && res_args+=(-S "$B/src/main/res")
pkgs=()
for d in "$A"/x/*/; do
  [ -d "${d}res" ] && res_args+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$OUT/assets"
for d in "$A"/x/*/assets "$B/src/main/assets"; do [ -d "$d" ] && cp -r "$d"/. "$OUT/assets/"; done
cp "$TEMPLATE" "$OUT/assets/template.apk"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$OUT/assets" \
  -I "$FRAMEWORK" --custom-package "$PKG" --extra-packages "$extra" \
  -J "$GEN" -F "$OUT/resources.ap_"
cp "$B/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$GEN" -name R.java)

# 3. Robolectric
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
touch "$stamp"
fi
