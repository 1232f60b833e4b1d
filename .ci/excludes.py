#!/usr/bin/env python3
"""Rewrites the excludes block of pom.xml: the sources that do not compile yet, with all that they use.

Runs `mvn generate-sources` (aapt's R, generated protobuf classes) and takes the compile class path from Maven,
then compiles every main source in one javac run, drops the files with errors, and repeats until the rest compiles.
Usage, from the repository root: python3 .ci/excludes.py
"""
import os, re, subprocess, sys

ROOTS = ['src/main/java', 'stubs/java']
SKIP = re.compile(r'(com/jalritec/right/R(\$[^/]*)?|com/nhaarman/listviewanimations/R[^/]*|com/meltavex/http_framework/R[^/]*)\.java$')
BEGIN, END = '<!-- EXCLUDES -->', '<!-- /EXCLUDES -->'


def main():
    subprocess.run(['mvn', '-B', '-q', 'generate-sources', 'dependency:build-classpath',
                    '-Dmdep.outputFile=target/cp.txt', '-Dmdep.includeScope=compile'], check=True)
    cp = open('target/cp.txt').read().strip()
    pom = open('pom.xml').read()
    kept_out = set(re.findall(r'<exclude>([^<*]+)</exclude>', pom.split(END, 1)[1]))  # second copies, out for good
    files = []
    gen_roots = [os.path.join('target/generated-sources', d) for d in os.listdir('target/generated-sources')]
    for root in ROOTS + gen_roots:
        for d, _, fs in os.walk(root):
            for f in fs:
                path = os.path.join(d, f)
                if f.endswith('.java') and not (root in ROOTS and (SKIP.search(path) or os.path.relpath(path, root) in kept_out)):
                    files.append(path)
    excluded = set()
    while True:
        open('target/fp-files.txt', 'w').write('\n'.join(f for f in files if f not in excluded))
        subprocess.run(['rm', '-rf', 'target/fp-out'])
        os.makedirs('target/fp-out')
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000',
                            '-d', 'target/fp-out', '-cp', cp, '@target/fp-files.txt'], capture_output=True, text=True)
        errs = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
        if not errs:
            break
        bad = [e for e in errs if not any(e.startswith(root + '/') for root in ROOTS)]
        if bad:
            sys.exit('errors in generated sources:\n' + r.stderr[:4000])
        excluded |= errs
    rel = sorted(os.path.relpath(e, next(root for root in ROOTS if e.startswith(root + '/'))) for e in excluded)
    block = BEGIN + '\n' + ''.join(f'            <exclude>{p}</exclude>\n' for p in rel) + '            ' + END
    pom = re.sub(re.escape(BEGIN) + r'.*?' + re.escape(END), lambda m: block, pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print(f'{len(files) - len(excluded)} of {len(files)} sources compile; {len(excluded)} excluded')


if __name__ == '__main__':
    main()
