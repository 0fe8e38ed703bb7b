#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and links their resources with the app's through Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; rm -rf $T/aar-x $T/generated-sources/r; mkdir -p $T/aar-x $T/classes $T/generated-sources/r
S=(); P=()
for f in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # aapt (v1) reads neither <id name> tags, formats on android: attrs, nor forward @id refs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    S+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
# BuildConfig: the API server's base URL, from the build's api.baseUrl setting
mkdir -p $T/generated-sources/r/com/fensaza/retailer
printf 'package com.fensaza.retailer;\n\npublic final class BuildConfig {\n    public static final String API_BASE_URL = "%s";\n}\n' "${1:-http://127.0.0.1:8765/}" \
  > $T/generated-sources/r/com/fensaza/retailer/BuildConfig.java
