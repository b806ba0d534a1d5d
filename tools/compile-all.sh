#!/bin/bash
# Compiles ALL sources (src/main/java and stubs/, not just compile-list.txt) in a folder of its own and
# prints the compile errors per file, without failing. kotlinc runs first, and javac only runs in the build
# once the Kotlin side compiles, so every Java file is also checked by javac alone (Kotlin classes count
# as missing until the Kotlin side compiles). Needs one `mvn -B test` before (for the local repository).
# Usage: tools/compile-all.sh [--files REGEX] [--out DIR]     At most two runs at a time: a run waits.
cd "$(dirname "$0")/.." || exit 1
filter=. out=
while [ $# -gt 0 ]; do case "$1" in --files) filter=$2; shift 2;; --out) out=$2; shift 2;; *) shift;; esac; done
out=$(realpath -m "${out:-/tmp/compile-all-$$}")
mkdir -p "$out"
run() {
  MAVEN_OPTS="${MAVEN_OPTS:--Xmx3g}" mvn -B -o compile -Dcompile.list=tools/all-sources.txt -Dbuild.dir="$out/target" \
    >"$out/build.log" 2>&1
  find "$out/target/selected-src" -name '*.java' >"$out/java-files.txt"
  javac -d "$out/javac" -proc:none -Xmaxerrs 100000 -nowarn -encoding UTF-8 \
    -cp "$out/target/classes:$(cat "$out/target/classpath.txt")" @"$out/java-files.txt" >"$out/javac.log" 2>&1
}
exec 8>/tmp/compile-all.slot1 9>/tmp/compile-all.slot2
if flock -n 8; then run; elif flock -n 9; then run; else flock 8; run; fi
python3 tools/errors-by-file.py "$out" "$filter"
echo "(logs: $out/build.log, $out/javac.log)"
