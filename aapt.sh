# Extracts each AAR's classes onto the class path and builds R and the resource package with aapt:
# one resource table, R for the app, for the other R packages its code uses, and for each AAR.
set -e
t=${1:-target}; mkdir -p $t/classes $t/generated-sources/r
S=""; P="com.evmebex.android.lib:com.evmebex.common:com.evmebex.project:com.evmebex.widgets:com.evmebex.image:com.vellevel.video:com.vellevel.appstore.im.mipush"
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$P"
