#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
target/aar, links the app's res with the libraries' res through Debian's aapt (v1, against the
Android 10 framework-res.apk), writes the libraries' R classes, checks the committed R.java against
aapt's table and writes Robolectric's test_config.properties."""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = sys.argv[1] if len(sys.argv) > 1 else os.path.join(base, 'target')
app_res = os.path.join(base, 'src/main/res')
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
framework = '/usr/share/android-framework-res/framework-res.apk'
classes = os.path.join(target, 'classes')
libs_res = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources/r')


def fix_values(text):
    # aapt v1 knows neither <id name=".."/> nor format-bearing or repeated android: attrs inside a
    # declare-styleable.
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = a.group(1)
            if not name.startswith('android:'):
                return a.group(0)
            if name in seen:
                return ''
            seen.add(name)
            return '<attr name="%s"/>' % name
        return re.sub(r'<attr\b[^>]*?name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, m.group(0), flags=re.S)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    for c in jar.namelist():
                        if c.endswith('.class') and not c.endswith('module-info.class'):
                            jar.extract(c, classes)
            elif entry.startswith('res/') and not entry.endswith('/'):
                folder, file = entry.split('/')[1:3]
                data = z.read(entry)
                if file.endswith('.xml'):
                    text = data.decode('utf-8')
                    if folder.startswith('values'):
                        text = fix_values(text)
                        file = name + '_' + file  # same-named values files of two libraries collide
                    else:
                        text = re.sub(r'"@id/', '"@+id/', text)  # forward references
                    data = text.encode('utf-8')
                out = os.path.join(libs_res, name, folder, file)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, 'wb') as f:
                    f.write(data)
    return name, package


def r_ids(path):
    ids, kind = {}, None
    for line in open(path):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-f]+);', line)
        if m:
            ids[kind + '.' + m.group(1)] = m.group(2)
    return ids


def main():
    stamp = os.path.join(target, 'aar-res.stamp')
    aars = sorted(glob.glob(os.path.join(target, 'aar', '*.aar')))
    packages = {}
    if os.path.exists(stamp):
        for line in open(stamp):
            name, package = line.split()
            packages[name] = package
    else:
        shutil.rmtree(libs_res, ignore_errors=True)
        for aar in aars:
            name, package = unpack(aar)
            packages[name] = package
        with open(stamp, 'w') as f:
            f.writelines('%s %s\n' % p for p in packages.items())
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework,
           '-S', app_res]
    for name in packages:
        if os.path.isdir(os.path.join(libs_res, name)):
            cmd += ['-S', os.path.join(libs_res, name)]
    extra = sorted(set(packages.values()) - {'com.ixnoro.chat_plus'})
    cmd += ['--extra-packages', ':'.join(extra), '-J', gen, '-F', apk]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit('aapt failed:\n' + result.stderr)

    # The app's R class is the committed R.java: every resource aapt placed must keep its id there.
    generated = os.path.join(gen, 'com/ixnoro/chat_plus/R.java')
    linked = r_ids(generated)
    committed = r_ids(os.path.join(base, 'src/main/java/com/ixnoro/chat_plus/R.java'))
    wrong = ['%s: R.java %s, linked %s' % (k, v, linked[k])
             for k, v in committed.items() if k in linked and linked[k] != v]
    if wrong:
        sys.exit('R.java and the linked resources disagree:\n' + '\n'.join(wrong))
    os.remove(generated)

    config = os.path.join(target, 'test-classes/com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\n'
                'android_merged_assets=%s\nandroid_custom_package=com.ixnoro.chat_plus\n'
                % (apk, manifest, os.path.join(base, 'src/main/assets')))


main()
