#!/usr/bin/env bash
# Makes the template APK from mywebview (run by its pom at process-classes, in its basedir):
# aapt links the manifest and res (public.xml pins the ids of the committed R.java), D8 dexes the
# compiled classes, and classes.dex joins the APK: target/template.apk (unsigned; ApkBuilder signs
# what it builds from it). Then the test set-up: the monitor AAR's classes (Robolectric needs them) and Robolectric's test_config.
# Usage: template.sh <framework-res.apk> <android-all.jar> <r8.jar>
set -euo pipefail
FRAMEWORK=$1; ANDROID_ALL=$2; R8=$3
T=target
rm -rf $T/dex $T/template.apk; mkdir -p $T/dex $T/test-classes/com/android/tools
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I "$FRAMEWORK" -F $T/template.apk
java -cp "$R8" com.android.tools.r8.D8 --release --min-api 21 --lib "$ANDROID_ALL" --output $T/dex \
  $(find $T/classes -name '*.class')
(cd $T/dex && touch -d 2010-01-01T00:00:00Z classes.dex && zip -q -X -9 ../template.apk classes.dex)

# Robolectric reads assets from the resources APK: the tests' one carries src/test/assets
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -A src/test/assets -I "$FRAMEWORK" -F $T/test-res.apk
for f in $T/aar/*.aar; do unzip -p "$f" classes.jar > $T/aar/classes.jar && unzip -qo $T/aar/classes.jar -d $T/test-classes; done
cat > $T/test-classes/com/android/tools/test_config.properties <<EOC
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/test/assets
android_resource_apk=$PWD/$T/test-res.apk
android_custom_package=com.elvifen.mywebview
EOC
