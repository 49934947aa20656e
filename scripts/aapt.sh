#!/usr/bin/env bash
# Compiles src/main/res and the manifest with Debian's aapt into target/resources.ap_ (read by
# Robolectric in binary mode) and R.java for com.telnelor.fr and every other package whose R the
# code imports; the resources of the AARs named in build/aar-res.txt are linked as overlays, after
# scripts/aar-res.py has rewritten them into a form aapt1 reads ($BUILD/aar-res-aapt1/); the
# framework attrs it had to drop from library styleables are put back into the R classes afterwards.
set -euo pipefail
cd "$(dirname "$0")/.."
BUILD="${1:-target}"
OUT="$BUILD/generated-sources/r"
FW=/usr/share/android-framework-res/framework-res.apk
AAR="$BUILD/aar-res-aapt1"
mkdir -p "$OUT"
python3 scripts/aar-res.py "$AAR" target/aar-res build/aar-res.txt "$FW"
EXTRA=$(cat build/r-packages.txt "$AAR/packages.txt" | grep -v '^#' | grep -v '^$' | awk '!seen[$0]++' \
  | tr '\n' ':' | sed 's/:$//')
LIBS=()
while read -r lib; do
  [[ -z "$lib" || "$lib" == \#* ]] && continue
  [[ -d "$AAR/$lib/res" ]] && LIBS+=(-S "$AAR/$lib/res")
done < build/aar-res.txt
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${LIBS[@]}" \
  -I "$FW" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$OUT" -F "$BUILD/resources.ap_"
# library code reads R fields of framework attrs newer than aapt1 knows (android:lStar)
python3 scripts/aar-res.py --fix-r "$OUT" "$AAR"
