#!/usr/bin/env bash
# Makes the AAR libraries of the closure (build/closure.tsv) usable by Maven:
# fetches each AAR (transitive=false), takes its classes.jar and installs it as the jar of
# the same coordinates; keeps each AAR's res/ under target/aar-res/ for aapt.
# Idempotent: an AAR whose jar is already installed is skipped.
set -euo pipefail
cd "$(dirname "$0")/.."
REPO="${MAVEN_REPO:-$HOME/.m2/repository}"
WORK="$PWD/target/aar-setup"
mkdir -p "$WORK" target/aar-res
LIST=build/closure.tsv

# 1. one pom that names every artifact of the closure by its real type, fetched in one run
{
  echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
  echo '<groupId>local</groupId><artifactId>aar-fetch</artifactId><version>1</version><packaging>pom</packaging><dependencies>'
  while IFS=$'\t' read -r gav type; do
    [[ -z "$gav" || "$gav" == \#* || "$type" == pom ]] && continue
    IFS=: read -r g a v <<<"$gav"
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$type</type>"
    echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done < <(cat "$LIST" build/test-aars.tsv 2>/dev/null)
  echo '</dependencies></project>'
} > "$WORK/fetch-pom.xml"
mvn -B -q -f "$WORK/fetch-pom.xml" dependency:resolve -Dmaven.repo.local="$REPO"

# 2. for each AAR: classes.jar installed as the jar of the same coordinates (one Maven run)
EXECS=""
n=0
while IFS=$'\t' read -r gav type; do
  [[ "$type" != aar ]] && continue
  IFS=: read -r g a v <<<"$gav"
  dir="$REPO/${g//.//}/$a/$v"
  aar="$dir/$a-$v.aar"
  out="$WORK/$g/$a/$v"
  mkdir -p "$out"
  if [[ ! -d "target/aar-res/$g.$a" ]] && unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    mkdir -p "target/aar-res/$g.$a" && unzip -qo "$aar" 'res/*' -d "target/aar-res/$g.$a"
    unzip -qo "$aar" AndroidManifest.xml -d "target/aar-res/$g.$a" || true
  fi
  [[ -f "$dir/$a-$v.jar" ]] && continue
  if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
    unzip -qo "$aar" classes.jar -d "$out"
  else  # an AAR without classes: an empty jar
    (cd "$out" && mkdir -p empty && jar cf classes.jar -C empty .)
  fi
  n=$((n+1))
  EXECS+="<execution><id>i$n</id><phase>validate</phase><goals><goal>install-file</goal></goals><configuration>"
  EXECS+="<file>$out/classes.jar</file><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version>"
  EXECS+="<packaging>jar</packaging><generatePom>false</generatePom></configuration></execution>"
done < <(cat "$LIST" build/test-aars.tsv 2>/dev/null)
if [[ $n -gt 0 ]]; then
  cat > "$WORK/install-pom.xml" <<POM
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local</groupId><artifactId>aar-install</artifactId><version>1</version><packaging>pom</packaging>
<build><plugins><plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-install-plugin</artifactId>
<version>3.1.1</version><executions>$EXECS</executions></plugin></plugins></build></project>
POM
  mvn -B -q -f "$WORK/install-pom.xml" validate -Dmaven.repo.local="$REPO"
fi
echo "AAR jars installed: $n"
