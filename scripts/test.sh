#!/usr/bin/env bash
# The test command: makes the AAR classes usable by Maven, builds (aapt, Kotlin, Java) and runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup-android-deps.sh
mvn -B -Dstyle.color=never test "$@"
