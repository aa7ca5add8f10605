#!/bin/sh
# Starts or stops the test agent (Debian's snmpd) and trap receiver (snmptrapd) on loopback,
# without root: stubs/agent.sh start|stop. Ports: SNMP_AGENT_PORT (16161), SNMP_TRAP_PORT (16162).
# Files go to SNMP_AGENT_DIR (/tmp/snmpagent); snmptrapd logs to $SNMP_AGENT_DIR/traps.log.
cd "$(dirname "$0")"
DIR=${SNMP_AGENT_DIR:-/tmp/snmpagent}
case "$1" in
start)
    mkdir -p "$DIR"
    export SNMP_PERSISTENT_DIR="$DIR" MIBS=
    snmpd -C -c "$PWD/snmpd.conf" -Lf "$DIR/snmpd.log" -p "$DIR/snmpd.pid" "udp:127.0.0.1:${SNMP_AGENT_PORT:-16161}"
    snmptrapd -C -c "$PWD/snmptrapd.conf" -On -Lf "$DIR/traps.log" -p "$DIR/snmptrapd.pid" "udp:127.0.0.1:${SNMP_TRAP_PORT:-16162}"
    ;;
stop)
    for p in snmpd snmptrapd; do [ -f "$DIR/$p.pid" ] && kill "$(cat "$DIR/$p.pid")" && rm -f "$DIR/$p.pid"; done
    ;;
*)
    echo "usage: $0 start|stop" >&2; exit 1
    ;;
esac
