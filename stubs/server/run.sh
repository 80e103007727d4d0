#!/bin/sh
# Starts the stand-in web service. Run from the repository root: stubs/server/run.sh [port]
# (default 8080). Compiles the sources into target/stub-server and runs until killed.
set -e
out=target/stub-server
rm -rf "$out"
mkdir -p "$out"
javac -encoding UTF-8 -d "$out" $(find stubs/server/src -name '*.java')
exec java -cp "$out" stubserver.StubServer "${1:-8080}"
