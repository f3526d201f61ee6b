#!/usr/bin/env python3
"""Makes a library's res/ readable by Debian's aapt: <id name="x"/> becomes <item type="id" name="x"/>,
and an attribute named twice in one declare-styleable is kept once."""
import os, re, sys

for folder, _, files in os.walk(sys.argv[1]):
    for name in files:
        if not name.endswith('.xml') or 'values' not in os.path.basename(folder):
            continue
        path = os.path.join(folder, name)
        text = open(path, encoding='utf-8').read()
        new = re.sub(r'<id name="([^"]*)"([^/>]*)/>', r'<item type="id" name="\1"\2/>', text)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)

        def dedupe(m):
            seen = set()
            def one(a):
                key = a.group(1)
                if key in seen:
                    return ''
                seen.add(key)
                return a.group(0)
            return re.sub(r'<attr name="([^"]+)"\s*/>', one, m.group(0))
        new = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, new, flags=re.S)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)
