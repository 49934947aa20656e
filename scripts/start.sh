#!/usr/bin/env bash
# The start command: builds, then runs the app under Robolectric from its launcher activity
# (arguments: [--activity FQCN] [--link URI] [--extra key=value]... [--hops N] [--out file.png]).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup-android-deps.sh >/dev/null
mvn -B -q test-compile exec:exec -Dstart.args="$*"
