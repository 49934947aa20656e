#!/usr/bin/env bash
# Compiles src/main/res and the manifest with Debian's aapt into target/resources.ap_ (read by
# Robolectric in binary mode) and R.java for com.telnelor.fr and every other package whose R the
# code imports; the resources of the AARs that layouts use are linked as overlays.
set -euo pipefail
cd "$(dirname "$0")/.."
BUILD="${1:-target}"
OUT="$BUILD/generated-sources/r"
mkdir -p "$OUT"
EXTRA=$(grep -v '^#' build/r-packages.txt | tr '\n' ':' | sed 's/:$//')
LIBS=()
while read -r lib; do
  [[ -z "$lib" || "$lib" == \#* ]] && continue
  [[ -d "target/aar-res/$lib/res" ]] && LIBS+=(-S "target/aar-res/$lib/res")
done < build/aar-res.txt
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${LIBS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$OUT" -F "$BUILD/resources.ap_"
