#!/bin/bash
# Explode the AARs that maven-dependency-plugin copied to target/aar/{main,test},
# put their classes.jar on the class path (unzipped into target/classes resp.
# target/test-classes), run aapt once over the app's res/ plus every AAR's res/,
# and write Robolectric's test_config.properties.
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
T="$BASE/target"
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.minevo.doflightmeter
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FW" ] ||
  { echo "needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

explode() {  # $1 = aar file, $2 = dir to unzip classes into
  local aar=$1 dest=$2 dir=${1%.aar}
  rm -rf "$dir"; mkdir -p "$dir" "$dest"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  return 0
}

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
# order: dependents before their dependencies (first -S wins on duplicates)
for aar in "$T"/aar/main/*.aar; do
  explode "$aar" "$T/classes"
  dir=${aar%.aar}
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    RES_ARGS+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  explode "$aar" "$T/test-classes"
done

GEN="$T/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" "${RES_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools" "$T/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
