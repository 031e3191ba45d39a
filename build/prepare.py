#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

1. Mirrors src/main/java and stubs/ into target/build-src, leaving out the files named in outside-build.txt
   (unless the first argument is "true": the all-files profile).
2. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (androidx.test ones into
   target/test-classes; the ones in JETIFY rewritten to AndroidX first), and copies its res/ into
   target/aar-res, cleaned so that Debian's API-29 aapt accepts it.
3. Runs aapt over src/main/res and the cleaned library folders: R.java for the app and every library
   package into target/generated-sources/r, and the resource package target/resources.ap_.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_RES = os.path.join(BASE, 'src/main/res')
APP_ASSETS = os.path.join(BASE, 'src/main/assets')
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
# packages the code imports an R of, beside the app's own
APP_R_PACKAGES = ['com.pritanor.android.smartechpush', 'io.hansel']
# framework attributes that API 29 lacks but a library's styleable holds: id, put back into R.java
LATER_ATTRS = {'lStar': 0x01010647}
# libraries built on the old support library: rewritten to AndroidX by build/Jetify.java, as Android's build does
JETIFY = ('com.sothree.slidinguppanel.', 'com.github.mhiew.', 'com.dlazaro66.qrcodereaderview.')


def mirror_sources(all_files):
    """src/main/java and stubs/ into one tree; the list names files by their path in the project."""
    out = os.path.join(TARGET, 'build-src')
    outside = set()
    if not all_files:
        with open(os.path.join(BASE, 'outside-build.txt')) as f:
            outside = {line.strip() for line in f if line.strip() and not line.startswith('#')}
    shutil.rmtree(out, ignore_errors=True)
    for top in ('src/main/java', 'stubs'):
        src = os.path.join(BASE, top)
        for root, _, files in os.walk(src):
            for name in files:
                path = os.path.join(root, name)
                if os.path.relpath(path, BASE) in outside:
                    continue
                dest = os.path.join(out, os.path.relpath(path, src))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(path, dest)


def framework_attrs():
    cache = os.path.join(TARGET, 'framework-attrs.txt')
    if not os.path.exists(cache):
        dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r'android:attr/(\w+)', dump)))
        with open(cache, 'w') as f:
            f.write('\n'.join(names))
    with open(cache) as f:
        return set(f.read().split())


def clean_xml(text, in_values, known, macros):
    def unknown(m):
        return m.group(1) not in known

    # (a) styleable members and (b) style items naming framework attributes API 29 lacks
    text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: '' if unknown(m) else m.group(0), text)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: '' if unknown(m) else m.group(0), text)
    # (c) XML attributes android:X that API 29 lacks
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if unknown(m) and m.group(1) != 'id' else m.group(0), text)
    # (d) re-declared framework attributes lose their format
    text = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:\w+)" format="[^"]*"', r'<attr name="\1"', text)
    # (e) macros
    text = re.sub(r'\s*<macro name="[^"]*">[^<]*</macro>', '', text)
    text = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    if not in_values:
        # (f) forward id references
        text = re.sub(r'"@id/', '"@+id/', text)
    else:
        # (g) fractions and (h) ids
        text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    return text


def read_macros(res):
    macros = {}
    for root, _, files in os.walk(res):
        for name in files:
            if name.endswith('.xml'):
                with open(os.path.join(root, name), encoding='utf-8') as f:
                    for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>', f.read()):
                        macros[m.group(1)] = m.group(2)
    for _ in range(5):
        for k, v in macros.items():
            if v.startswith('@macro/') and v[7:] in macros:
                macros[k] = macros[v[7:]]
    return macros


def unpack_aars():
    aars = os.path.join(TARGET, 'aars')
    res_out = os.path.join(TARGET, 'aar-res')
    stamp = os.path.join(TARGET, 'aars.done')
    libs = []
    known = framework_attrs()
    fresh = not os.path.exists(stamp)
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith('.aar'):
            continue
        lib = name[:-4]
        classes = os.path.join(TARGET, 'test-classes' if name.startswith('androidx.test.') else 'classes')
        path = os.path.join(aars, name)
        if fresh and name.startswith(JETIFY):
            jetified = os.path.join(TARGET, 'jetified-' + name)
            jetifier = os.path.join(TARGET, 'jetifier')
            subprocess.run(['java', '-cp', os.pathsep.join(os.path.join(jetifier, j) for j in sorted(os.listdir(jetifier))),
                            os.path.join(BASE, 'build/Jetify.java'), path, jetified], check=True)
            path = jetified
        with zipfile.ZipFile(path) as aar:
            manifest = aar.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            has_res = any(n.startswith('res/') and not n.endswith('/') for n in aar.namelist())
            if has_res:
                libs.append((lib, package))
            if not fresh:
                continue
            for entry in aar.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    jar = os.path.join(TARGET, 'jar.tmp')
                    with open(jar, 'wb') as f:
                        f.write(aar.read(entry))
                    with zipfile.ZipFile(jar) as j:
                        j.extractall(classes, [n for n in j.namelist() if not n.startswith('META-INF/versions')])
                    os.remove(jar)
            if not has_res:
                continue
            dest = os.path.join(res_out, lib)
            shutil.rmtree(dest, ignore_errors=True)
            for entry in aar.namelist():
                if entry.startswith('res/') and not entry.endswith('/'):
                    folder = entry.split('/')[1]
                    level = re.search(r'-v(\d+)', folder)
                    if level and int(level.group(1)) >= 30:
                        continue
                    aar.extract(entry, dest)
            with open(os.path.join(dest, 'AndroidManifest.xml'), 'w') as f:
                f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s"/>\n' % package)
            macros = read_macros(os.path.join(dest, 'res'))
            for root, _, files in os.walk(os.path.join(dest, 'res')):
                for file in files:
                    if file.endswith('.xml'):
                        path = os.path.join(root, file)
                        with open(path, encoding='utf-8') as f:
                            text = f.read()
                        in_values = os.path.basename(root).startswith('values')
                        with open(path, 'w', encoding='utf-8') as f:
                            f.write(clean_xml(text, in_values, known, macros))
    open(stamp, 'w').close()
    return libs


def put_back_attrs(r_dir):
    """(j) each styleable that held a dropped framework attribute gets it back, indices renumbered by id."""
    for root, _, files in os.walk(r_dir):
        for name in files:
            path = os.path.join(root, name)
            with open(path) as f:
                text = f.read()
            for attr, value in LATER_ATTRS.items():
                m = re.search(r'int\[\] ColorStateListItem = \{([^}]*)\}', text)
                if not m or 'ColorStateListItem_android_' + attr + ' ' in text:
                    continue
                old = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
                ids = sorted(old + [value])
                text = text[:m.start(1)] + ', '.join('0x%08x' % i for i in ids) + text[m.end(1):]
                text = re.sub(r'(int ColorStateListItem_\w+ = )(\d+);',
                              lambda f: '%s%d;' % (f.group(1), ids.index(old[int(f.group(2))])), text)
                text = text.replace('public static final int[] ColorStateListItem = {',
                                    'public static final int ColorStateListItem_android_%s = %d;\n'
                                    '        public static final int[] ColorStateListItem = {' % (attr, ids.index(value)), 1)
            with open(path, 'w') as f:
                f.write(text)


def run_aapt(libs, gen=os.path.join(TARGET, 'generated-sources/r'), apk=os.path.join(TARGET, 'resources.ap_')):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = [p for _, p in libs] + APP_R_PACKAGES
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', MANIFEST,
           '-F', apk, '-I', FRAMEWORK, '-A', APP_ASSETS, '-S', APP_RES]
    for lib, _ in libs:
        cmd += ['-S', os.path.join(TARGET, 'aar-res', lib, 'res')]
    cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit('aapt failed')
    put_back_attrs(gen)


def main():
    all_files = len(sys.argv) > 1 and sys.argv[1] == 'true'
    os.makedirs(TARGET, exist_ok=True)
    mirror_sources(all_files)
    run_aapt(unpack_aars())


if __name__ == '__main__':
    main()
