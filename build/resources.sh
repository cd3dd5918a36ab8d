#!/bin/bash
# Unpacks the AARs that Maven copied into $T/aars, puts their classes on the class paths,
# copies their res/ with the small text fixes that Debian's aapt (v1, API 29) needs, and links
# the app's and the libraries' resources into R.java files and a resource APK that Robolectric reads.
set -euo pipefail
T=$1
P=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
STAMP="$T/aar/.stamp"
mkdir -p "$T/aar" "$T/classes" "$T/test-libs" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

if [ ! -f "$STAMP" ] || [ -n "$(find "$T/aars" -newer "$STAMP" -name '*.aar')" ]; then
  rm -rf "$T/aar"/*
  for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d="$T/aar/$n"
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    case "$n" in
      monitor-*|espresso-idling-resource-*) dest="$T/test-libs" ;;
      *) dest="$T/classes" ;;
    esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x "META-INF/*" >/dev/null || true
    done
    if [ -d "$d/res" ]; then
      # aapt v1 fixes: ids declared as <id>, format on android: attrs, forward @id in layouts,
      # folders of API 30+ that name newer framework attributes.
      find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch "$STAMP"
fi

RES=(-S "$P/src/main/res")
PKGS=com.miveto.autostartandstay.common
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
  fi
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
mkdir -p "$P/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$T/generated-sources/r" -M "$P/src/main/AndroidManifest.xml" "${RES[@]}" -A "$P/src/main/assets" \
  -I "$FRAMEWORK" --min-sdk-version 21 --target-sdk-version 29 \
  --extra-packages "$PKGS" -F "$T/resources.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.miveto.autostartandstay
PROPS
# the app's own Manifest class is in the sources; aapt's copies are not needed
find "$T/generated-sources/r" -name Manifest.java -delete
