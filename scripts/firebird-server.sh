#!/usr/bin/env bash
# Installs Debian's Firebird 3.0 server when it is missing, makes SYSDBA's password "masterkey"
# (the window's default) and starts the server as user firebird, listening on localhost:3050.
# Safe to run again when the server is already installed or running. Needs root.
set -euo pipefail

if [ ! -x /usr/sbin/fbguard ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y firebird3.0-server
fi

pwfile=/etc/firebird/3.0/SYSDBA.password
if ! grep -Eq '^ISC_PASSWORD="?masterkey"?$' "$pwfile"; then
    # The package writes a random password; it is changed the package's own way, with the server
    # stopped and the security database opened directly.
    if pidof fbguard >/dev/null; then /etc/init.d/firebird3.0 stop; fi
    echo "create or alter user sysdba password 'masterkey';" \
        | isql-fb -q -user sysdba /var/lib/firebird/3.0/system/security3.fdb
    chown -R firebird:firebird /var/lib/firebird/3.0
    sed -i 's/^ISC_PASSWORD=.*/ISC_PASSWORD="masterkey"/' "$pwfile"
fi

pidof fbguard >/dev/null || /etc/init.d/firebird3.0 start

for _ in $(seq 60); do
    if (exec 3<>/dev/tcp/127.0.0.1/3050) 2>/dev/null; then exit 0; fi
    sleep 1
done
echo "firebird-server.sh: the server does not listen on port 3050" >&2
exit 1
