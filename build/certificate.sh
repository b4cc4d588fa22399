#!/usr/bin/env bash
# Makes the backend stand-in's self-signed TLS certificate for every placeholder host in build/hosts,
# a trust store holding it for the app's JVM, and target/backend/hosts, build/hosts pointed at the
# backend's address ($1, 127.0.0.1 unless given). Made at build time, never committed.
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/backend
address=${1:-127.0.0.1}
mkdir -p $D
sed "s/^127\.0\.0\.1 \(.*\.example\)$/$address \1/" build/hosts > $D/hosts
[ -f $D/truststore.jks ] && [ $D/truststore.jks -nt build/hosts ] && exit 0
rm -f $D/*.jks $D/backend.crt
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' build/hosts)ip:127.0.0.1
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
  -ext "SAN=$san" -keystore $D/keystore.jks -storepass changeit -keypass changeit -storetype JKS -noprompt >/dev/null 2>&1
keytool -exportcert -alias backend -keystore $D/keystore.jks -storepass changeit -file $D/backend.crt >/dev/null 2>&1
keytool -importcert -alias backend -file $D/backend.crt -keystore $D/truststore.jks -storepass changeit \
  -storetype JKS -noprompt >/dev/null 2>&1
