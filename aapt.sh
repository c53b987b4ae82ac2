# Unpacks the AARs (classes into the build's classes, res/ to aapt) and builds R and the resource
# table with Debian's aapt; writes the config by which Robolectric finds them.
set -e
cd "$(dirname "$0")"
t=${1:-$PWD/target}; res=""; pk=""
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -q $a)
  [ -f $d/classes.jar ] && (mkdir -p $t/classes && cd $t/classes && unzip -q -o $d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] || continue
  res="$res -S $d/res"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
mkdir -p $t/generated-sources/r $t/classes/com/android/tools
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res --extra-packages ${pk#:} -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.teldalin.CloneTalk_p
P
