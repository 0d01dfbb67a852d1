#!/usr/bin/env bash
# Builds the module, compiles the example against it and runs it from the project root.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
classpath="target/classes:$(cat target/classpath.txt)"
mkdir -p target/example
javac -encoding UTF-8 --release 8 -cp "$classpath" -d target/example example/EsempioDiversificazione.java
java -Dlog4j.configuration=file:conf/log4j.properties -cp "target/example:$classpath" \
	EsempioDiversificazione example/correlazioni.csv
