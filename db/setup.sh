#!/usr/bin/env bash
# Creates the Onyx knowledge base in a running MariaDB (or MySQL) server: the database and the
# user that startup.properties names (dbname, mysqluser, mysqlpassword), the tables of schema.sql
# and the rows of data.sql. Safe to run again: tables are created if missing and data.sql
# replaces their rows.
#
# Usage: bash db/setup.sh        (as a user that the server lets in as root, e.g. root through the
#                                 unix socket; set MARIADB to another client command if needed)
# The server must run with lower_case_table_names=1 (the program names tables in upper case too).
set -e

here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
props="$here/../startup.properties"
client="${MARIADB:-mariadb}"

prop() {
	sed -n "s/^[[:space:]]*$1[[:space:]]*=[[:space:]]*//p" "$props" | tail -1 | tr -d '\r'
}

db="$(prop dbname)"
user="$(prop mysqluser)"
password="$(prop mysqlpassword)"
if [ -z "$db" ] || [ -z "$user" ] || [ -z "$password" ]; then
	echo "setup.sh: dbname, mysqluser and mysqlpassword must be set in $props" >&2
	exit 1
fi

lctn="$($client -N -B -e 'select @@lower_case_table_names')"
if [ "$lctn" != "1" ]; then
	echo "setup.sh: warning: the server runs with lower_case_table_names=$lctn, not 1" >&2
fi

# The program connects through TCP to localhost, which the server may see as localhost,
# 127.0.0.1 or ::1. mysql_native_password is the method that mysql-connector-java 5.1 speaks.
$client <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED VIA mysql_native_password USING PASSWORD('$password');
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED VIA mysql_native_password USING PASSWORD('$password');
CREATE USER IF NOT EXISTS '$user'@'::1' IDENTIFIED VIA mysql_native_password USING PASSWORD('$password');
ALTER USER '$user'@'localhost' IDENTIFIED VIA mysql_native_password USING PASSWORD('$password');
ALTER USER '$user'@'127.0.0.1' IDENTIFIED VIA mysql_native_password USING PASSWORD('$password');
ALTER USER '$user'@'::1' IDENTIFIED VIA mysql_native_password USING PASSWORD('$password');
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'localhost';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'127.0.0.1';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'::1';
-- OnyxWebService.main connects as root on localhost with no password: root may also come in
-- over TCP without one (and still through the socket).
ALTER USER 'root'@'localhost' IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('');
FLUSH PRIVILEGES;
SQL

$client "$db" < "$here/schema.sql"
$client "$db" < "$here/data.sql"
echo "setup.sh: database $db ready for user $user"
