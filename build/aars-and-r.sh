#!/usr/bin/env bash
# Unzips every AAR of target/aars, puts its classes on the class path (target/classes) and links
# the app's resources with those of the AARs into R (target/generated-sources/r) and a resource
# apk for Robolectric (target/app-resources.ap_).
# Usage: aars-and-r.sh <aapt> <framework-res.apk> <extra R packages, colon-separated>
set -e
AAPT=$1; FRAMEWORK=$2; PACKAGES=$3
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
S=""
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'; fi
  for j in $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $T/classes -x 'META-INF/*'; fi
  done
  if [ -d $d/res ]; then
    # aapt v1 knows neither the v31 resources nor some AAPT2 syntax: rewrite these.
    rm -rf $d/res/*-v31 $d/res/*-v31-*
    find $d/res -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[A-Za-z]+") format="[a-z|]+"/\1/g' \
      -e 's/<attr format="[a-z|]+" (name="android:[A-Za-z]+")/<attr \1/g' \
      -e 's/<dimen name=("[^"]+")>([0-9.]+)%<\/dimen>/<item type="dimen" format="fraction" name=\1>\2%<\/item>/g' {} +
    for l in $d/res/layout*; do
      if [ -d $l ]; then find $l -name '*.xml' -exec sed -i -E 's/"@id\//"@+id\//g' {} +; fi
    done
    S="$S -S $d/res"
  fi
done
$AAPT package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res -A src/main/assets $S \
  --extra-packages $PACKAGES -J $T/generated-sources/r -F $T/app-resources.ap_
