#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-resources): unpacks the AARs' classes and links the
# resources with Debian's aapt2, every id pinned to the hand-kept R.java.
# Needs Debian packages aapt (gives aapt2), android-framework-res, unzip.
set -eo pipefail; shopt -s nullglob; export LC_ALL=C
PKG=com.obvonex.manager; R=src/main/java/${PKG//.//}/R.java; T=target

# 1. AARs (copied by maven-dependency-plugin to target/aar/<scope>/): classes.jar -> class dirs.
for a in $T/aar/*/*.aar; do
  case $a in */test/*) d=$T/test-classes;; *) d=$T/classes;; esac
  unzip -qo "$a" classes.jar -d $T/aar/x && unzip -qo $T/aar/x/classes.jar -d $d
done

# 2. An R.java as sorted "type/name=value" lines (int and int[] fields of each nested class).
rids() { perl -0777 -ne 's{/\*.*?\*/|//[^\n]*}{}gs; s/\s+//g;
  while (/class(\w+)\{|int(\[\])?(\w+)=([^;]*);/g) { if (defined $1) { $t = $1 } else { print "$t/$3=", lc $4, "\n" } }' "$1" | sort; }

# 3. Pin every id of the hand-kept R.java (aapt2 --stable-ids); style resources keep R's underscored names.
rids $R | awk -F'[/=]' -v p=$PKG '$3 ~ /^0x7f/ { print p ":" $1 "/" $2 " = " $3 }' > $T/stable-ids.txt
rm -rf $T/r-check; aapt2 compile --dir src/main/res -o $T/res.zip
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o $T/app.ap_ -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
  --manifest src/main/AndroidManifest.xml --stable-ids $T/stable-ids.txt --java $T/r-check $T/res.zip

# 4. Fail unless every compiled resource (and styleable) has exactly the value R.java gives it.
if comm -23 <(rids $T/r-check/${PKG//.//}/R.java) <(rids $R) | grep . >&2; then
  echo "ERROR: $R lacks or mis-numbers the resources above (shown as aapt2 numbered them)" >&2; exit 1; fi
