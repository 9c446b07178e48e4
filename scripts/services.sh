#!/usr/bin/env bash
# Installs (when missing) and starts what the service needs on this machine: MariaDB, Redis and
# ffmpeg from Debian's packages, then creates the database `tt` with its user and loads the schema.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null || ! command -v ffmpeg >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server redis-server ffmpeg >/dev/null
fi
mysqladmin ping >/dev/null 2>&1 || service mariadb start >/dev/null 2>&1 || true
redis-cli ping >/dev/null 2>&1 || service redis-server start >/dev/null 2>&1 || redis-server --daemonize yes --bind 127.0.0.1 >/dev/null
for _ in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && redis-cli ping >/dev/null 2>&1 && break; sleep 1; done
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS tt DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'tt'@'127.0.0.1' IDENTIFIED BY 'tt';
CREATE USER IF NOT EXISTS 'tt'@'localhost' IDENTIFIED BY 'tt';
GRANT ALL ON tt.* TO 'tt'@'127.0.0.1';
GRANT ALL ON tt.* TO 'tt'@'localhost';
SQL
mysql -uroot tt < "$root/001_tt/src/main/resources/db/schema.sql"
echo "MariaDB (database tt) and Redis are up on 127.0.0.1"
