// Maven non sa usare le AAR: ne estrae classes.jar (sul classpath), res/ e assets/,
// corregge cio' che l'aapt 1 di Debian non legge e genera R e l'apk delle risorse.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def assets = new File(target, 'assets')
def resDirs = []

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.isDirectory()) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> os << z.getInputStream(e) }
        }
    }
}

def fixResources = { File res ->
    res.eachDir { dir ->
        def m = dir.name =~ /-v(\d+)/
        if (m.find() && (m.group(1) as int) >= 30) { dir.deleteDir(); return }
        dir.eachFileMatch(~/.*\.xml/) { f ->
            def text = f.getText('UTF-8')
            def fixed = text
            if (dir.name.startsWith('values')) {
                fixed = fixed.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                        .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
                        .replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
            } else {
                fixed = fixed.replace('"@id/', '"@+id/')
            }
            if (fixed != text) f.write(fixed, 'UTF-8')
        }
    }
}

def copyAssets = { File from ->
    if (!from.isDirectory()) return
    from.eachFileRecurse { f ->
        if (f.isFile()) {
            def out = new File(assets, from.toPath().relativize(f.toPath()).toString())
            out.parentFile.mkdirs()
            out.bytes = f.bytes
        }
    }
}

def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'aar'
handler.language = 'java'

assets.deleteDir()
assets.mkdirs()
project.artifacts.findAll { it.type == 'aar' }.sort { it.groupId + ':' + it.artifactId }.each { a ->
    def dir = new File(aarRoot, a.groupId + '/' + a.artifactId)
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        dir.deleteDir()
        unzip(a.file, dir)
        def res = new File(dir, 'res')
        if (res.isDirectory()) fixResources(res)
    }
    def jar = new File(dir, 'classes.jar')
    a.file = jar
    a.artifactHandler = handler
    if (a.scope == 'test') return
    def res = new File(dir, 'res')
    if (res.isDirectory()) resDirs << res
    copyAssets(new File(dir, 'assets'))
}
// gli asset dell'app dopo quelli delle AAR
copyAssets(new File(project.basedir, 'src/main/assets'))

def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(project.basedir, 'src/main/AndroidManifest.xml').path,
           '-I', project.properties['framework.res'],
           '-A', assets.path,
           '-S', new File(project.basedir, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-J', rDir.path, '-F', new File(target, 'resources.ap_').path,
        '--extra-packages', project.properties['aar.packages']]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) {
    throw new RuntimeException('aapt non riuscito:\n' + err)
}
