#!/usr/bin/env python3
"""Rewrites the resources of the AARs named in build/aar-res.txt (unpacked under
target/aar-res/<group>.<artifact>/res by scripts/setup-android-deps.sh) into a form that
Debian's aapt (aapt1, framework-res API 29) reads, under <out>/<lib>/res:

- <id name="x"/> becomes <item type="id" name="x"/>;
- a <dimen> holding a fraction (30%) becomes an <item type="dimen" format="fraction">;
- <macro> values are inlined where @macro/... names them, then the macros are dropped;
- an <attr> named twice in one <declare-styleable> is kept once;
- android: attributes, style items and styleable attrs unknown to framework-res API 29 are dropped;
- resource dirs qualified above v29 (or for watches) are left out;
- <aapt:attr> inline resources are extracted into their own files (as aapt2 does);
- every lib's package name is written to <out>/packages.txt (for --extra-packages).

After aapt has written R.java, "aar-res.py --fix-r <R dir> <out dir>" puts the framework attrs
that were dropped from a declare-styleable back into its R arrays (with their runtime ids), so that
library code reading e.g. R.styleable.ColorStateListItem_android_lStar finds its field and index.

usage: aar-res.py <out dir> <aar-res root> <lib list> <framework-res.apk>
       aar-res.py --fix-r <R source dir> <out dir>
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET

ANDROID = "http://schemas.android.com/apk/res/android"
AAPT = "http://schemas.android.com/aapt"
for p, u in (("android", ANDROID), ("app", "http://schemas.android.com/apk/res-auto"),
             ("tools", "http://schemas.android.com/tools"),
             ("xliff", "urn:oasis:names:tc:xliff:document:1.2"), ("aapt", AAPT)):
    ET.register_namespace(p, u)

MAX_API = 29
# Public framework attrs newer than API 29 that library styleables name, with their ids (android.R.attr).
NEWER_ANDROID_ATTRS = {"lStar": 0x01010647}
DROPPED = set()   # (styleable, attr) pairs left out for aapt1, restored in R by --fix-r


def framework_attrs(apk):
    """Public android attrs of framework-res (the only ones aapt1 can link against)."""
    out = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x\w+ android:attr/(\w+): flags=0x40000000", out))


def api_of(dirname):
    m = re.search(r"-v(\d+)$", dirname)
    return int(m.group(1)) if m else 0


def read_macros(libs_dirs):
    macros = {}
    for res in libs_dirs:
        for d in os.listdir(res):
            if not d.startswith("values"):
                continue
            for f in os.listdir(os.path.join(res, d)):
                if not f.endswith(".xml"):
                    continue
                path = os.path.join(res, d, f)
                with open(path, encoding="utf-8") as fh:
                    if "<macro" not in fh.read():
                        continue
                for el in ET.parse(path).getroot():
                    if el.tag == "macro":
                        macros[el.get("name")] = (el.text or "").strip()
    return macros


MACRO_RE = re.compile(r"@macro/([\w.]+)")


def expand(text, macros):
    for _ in range(10):
        new = MACRO_RE.sub(lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


class Rewriter:
    def __init__(self, fw_attrs, macros):
        self.fw_attrs = fw_attrs
        self.macros = macros

    def known_android(self, name):
        return name in self.fw_attrs

    def fix_attrs(self, el):
        """Drops unknown android: attributes and expands macros in attribute values."""
        changed = False
        for k in list(el.attrib):
            if k.startswith("{%s}" % ANDROID) and not self.known_android(k.split("}")[1]):
                del el.attrib[k]
                changed = True
            elif "@macro/" in el.attrib[k]:
                el.attrib[k] = expand(el.attrib[k], self.macros)
                changed = True
            if el.attrib.get(k, "").startswith("@id/"):
                el.attrib[k] = "@+id/" + el.attrib[k][4:]  # aapt1 wants an id declared before use
                changed = True
        return changed

    def values(self, root):
        changed = False
        for el in list(root):
            if el.tag == "macro":
                root.remove(el)
                changed = True
                continue
            if el.tag == "id":
                el.tag = "item"
                el.attrib = {"type": "id", "name": el.get("name")}
                el.text = None
                changed = True
                continue
            if el.tag == "dimen" and (el.text or "").strip().endswith("%"):
                el.tag = "item"  # aapt1 takes a fraction only as a typed item
                el.attrib = {"name": el.get("name"), "type": "dimen", "format": "fraction"}
                changed = True
                continue
            if el.tag == "declare-styleable":
                seen = set()
                for a in list(el):
                    if a.tag != "attr":
                        continue
                    n = a.get("name")
                    if n.startswith("android:") and (a.get("format") or len(a)):
                        a.attrib.pop("format", None)  # a framework attr is not redefined
                        for c in list(a):
                            a.remove(c)
                        changed = True
                    if n in seen or (n.startswith("android:") and not self.known_android(n[8:])):
                        el.remove(a)
                        changed = True
                        if n not in seen and n.startswith("android:"):
                            DROPPED.add((el.get("name"), n[8:]))
                    seen.add(n)
                continue
            if el.tag == "style":
                for it in list(el):
                    n = it.get("name", "")
                    if n.startswith("android:") and not self.known_android(n[8:]):
                        el.remove(it)
                        changed = True
            for sub in el.iter():
                if sub.text and "@macro/" in sub.text:
                    sub.text = expand(sub.text, self.macros)
                    changed = True
        return changed

    def xml_file(self, root, out_res, type_dir, base, extracted):
        """Fixes a file resource (layout, drawable, color ...); returns whether it changed."""
        changed = False
        for el in root.iter():
            changed |= self.fix_attrs(el)
            if el.text and "@macro/" in el.text:
                el.text = expand(el.text, self.macros)
                changed = True
        changed |= self.inline(root, out_res, type_dir, base, extracted)
        return changed

    def inline(self, parent, out_res, type_dir, base, extracted):
        """Extracts <aapt:attr name="x"><child/></aapt:attr> into its own resource file."""
        changed = False
        for el in list(parent):
            if el.tag == "{%s}attr" % AAPT:
                child = next(iter(el))
                kind = "animator" if child.tag in ("objectAnimator", "set", "animator",
                                                   "propertyValuesHolder") else "drawable"
                qual = type_dir.split("-", 1)[1] if "-" in type_dir else ""
                target_dir = kind + ("-" + qual if qual else "")
                extracted[0] += 1
                name = "%s__aapt%d" % (base, extracted[0])
                self.inline(child, out_res, target_dir, base, extracted)
                for sub in child.iter():
                    self.fix_attrs(sub)
                os.makedirs(os.path.join(out_res, target_dir), exist_ok=True)
                write(ET.ElementTree(child), os.path.join(out_res, target_dir, name + ".xml"))
                attr = el.get("name")
                if attr.startswith("android:"):
                    attr = "{%s}%s" % (ANDROID, attr[8:])
                parent.set(attr, "@%s/%s" % (kind, name))
                parent.remove(el)
                changed = True
            else:
                changed |= self.inline(el, out_res, type_dir, base, extracted)
        return changed


def write(tree, path):
    tree.write(path, encoding="utf-8", xml_declaration=True)


def main():
    out, root, listfile, apk = sys.argv[1:5]
    libs = [l.strip() for l in open(listfile) if l.strip() and not l.startswith("#")]
    libs = [l for l in libs if os.path.isdir(os.path.join(root, l, "res"))]
    if os.path.isdir(out):
        shutil.rmtree(out)
    os.makedirs(out)
    rw = Rewriter(framework_attrs(apk), read_macros([os.path.join(root, l, "res") for l in libs]))
    packages = []
    for lib in libs:
        src_res = os.path.join(root, lib, "res")
        out_res = os.path.join(out, lib, "res")
        man = os.path.join(root, lib, "AndroidManifest.xml")
        if os.path.exists(man):
            packages.append(ET.parse(man).getroot().get("package"))
        for d in sorted(os.listdir(src_res)):
            if api_of(d) > MAX_API or "-watch" in d:  # newer than framework-res, or for watches
                continue
            os.makedirs(os.path.join(out_res, d), exist_ok=True)
            for f in sorted(os.listdir(os.path.join(src_res, d))):
                src = os.path.join(src_res, d, f)
                dst = os.path.join(out_res, d, f)
                if not f.endswith(".xml"):
                    shutil.copyfile(src, dst)
                    continue
                tree = ET.parse(src)
                if d.startswith("values"):
                    changed = rw.values(tree.getroot())
                else:
                    changed = rw.xml_file(tree.getroot(), out_res, d, f[:-4], [0])
                if changed:
                    write(tree, dst)
                else:
                    shutil.copyfile(src, dst)
    with open(os.path.join(out, "packages.txt"), "w") as fh:
        fh.write("\n".join(dict.fromkeys(p for p in packages if p)) + "\n")
    with open(os.path.join(out, "dropped-attrs.txt"), "w") as fh:
        fh.write("".join("%s %s\n" % d for d in sorted(DROPPED)))


def fix_r(rdir, out):
    """Inserts the dropped framework attrs into the styleable arrays of every generated R.java."""
    dropped = [l.split() for l in open(os.path.join(out, "dropped-attrs.txt")) if l.strip()]
    dropped = [(s, a) for s, a in dropped if a in NEWER_ANDROID_ATTRS]
    for d, _, files in os.walk(rdir):
        for f in files:
            if f != "R.java":
                continue
            path = os.path.join(d, f)
            text = open(path).read()
            for styleable, attr in dropped:
                m = re.search(r"(public static final int\[\] %s = \{)([^}]*)(\};)" % re.escape(styleable), text)
                if not m or re.search(r"int %s_android_%s = " % (styleable, attr), text):
                    continue
                ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
                new = NEWER_ANDROID_ATTRS[attr]
                pos = sum(1 for x in ids if x < new)
                ids.insert(pos, new)
                text = text[:m.start()] + m.group(1) + "\n            " + ", ".join("0x%08x" % x for x in ids) + "\n        " + m.group(3) + text[m.end():]

                def shift(mm):
                    i = int(mm.group(2))
                    return "%s%d;" % (mm.group(1), i + 1 if i >= pos else i)
                text = re.sub(r"(public static final int %s_\w+ = )(\d+);" % re.escape(styleable), shift, text)
                decl = "        public static final int %s_android_%s = %d;\n" % (styleable, attr, pos)
                m2 = re.search(r"\n(\s*/\*\*(?:(?!\*/).)*\*/\s*)?public static final int %s_\w+ = \d+;" % re.escape(styleable), text, re.S)
                text = text[:m2.start() + 1] + decl + text[m2.start() + 1:]
            open(path, "w").write(text)


if __name__ == "__main__":
    if sys.argv[1] == "--fix-r":
        fix_r(sys.argv[2], sys.argv[3])
    else:
        main()
