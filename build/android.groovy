// Android part of the Maven build, run by gmavenplus in the initialize phase:
// puts each AAR's classes.jar (and libs/*.jar) on the class path, makes R.java for every R package with
// Debian's aapt, packs the resource APK that Robolectric reads, and makes the key the stand-in server serves with.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

File target = new File(project.build.directory)
File base = project.basedir
def run = { List cmd ->
    def p = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd[0]} failed:\n$out")
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
def added = []
def resDirs = []
def packages = ['com.brabelio.trailers', 'com.brabelio.fandangonow.android'] as LinkedHashSet
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    File dir = new File(target, "aar/${aar.groupId}-${aar.artifactId}")
    if (!dir.exists()) {
        new ZipFile(aar.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                File f = new File(dir, e.name)
                f.parentFile.mkdirs()
                f.bytes = zip.getInputStream(e).bytes
            }
        }
    }
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.eachWithIndex { File f, int i ->
        def art = new DefaultArtifact(aar.groupId, aar.artifactId, aar.version, aar.scope, 'jar', i == 0 ? 'classes' : "libs$i", jarHandler)
        art.file = f
        added << art
    }
    File res = new File(dir, 'res')
    if (aar.scope != 'test' && res.list()?.length) {
        resDirs << res
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}
project.resolvedArtifacts = new LinkedHashSet(project.artifacts + added)

File rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', rDir, '-M', new File(base, 'src/main/AndroidManifest.xml'),
            '-I', '/usr/share/android-framework-res/framework-res.apk', '-A', new File(base, 'src/main/assets'),
            '-F', new File(target, 'resources.ap_'), '--extra-packages', (packages - 'com.cytetec.application').join(':'),
            '-S', new File(base, 'src/main/res')]
resDirs.each { aapt += ['-S', it] }
run(aapt)
// The committed com.brabelio.networking.R stays as it is.
new File(rDir, 'com/brabelio/networking/R.java').delete()
project.addCompileSourceRoot(rDir.path)
[new File(base, 'stubs/java')].findAll { it.exists() }.each { project.addCompileSourceRoot(it.path) }
[new File(base, 'stubs/server/java')].findAll { it.exists() }.each { project.addTestCompileSourceRoot(it.path) }

File config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_custom_package=com.cytetec.application
android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_merged_assets=${new File(base, 'src/main/assets').path}
android_resource_apk=${new File(target, 'resources.ap_').path}
"""

File key = new File(target, 'stub-server.p12')
if (!key.exists()) {
    run([new File(System.getProperty('java.home'), 'bin/keytool'), '-genkeypair', '-alias', 'stub', '-keyalg', 'RSA',
         '-dname', 'CN=localhost', '-ext', 'SAN=dns:localhost,ip:127.0.0.1', '-validity', '3650',
         '-keystore', key, '-storetype', 'PKCS12', '-storepass', 'changeit'])
}
