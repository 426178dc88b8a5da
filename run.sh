#!/bin/sh
# Runs a workflow with the runner that plays the KNIME host's part: ./run.sh examples/fasta.flow
set -e
flow=$(realpath "$1")
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -cp "target/classes:$(cat target/classpath.txt)" org.knime.core.node.WorkflowRunner "$flow"
