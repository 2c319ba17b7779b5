/*
 * Exercises the plugin on the sample project in `example/library` and on a two-project build in a
 * temporary folder. Each project is set up with `configuredProject`, and task actions run directly
 * through `runActions` instead of through a Gradle build. Assertions read task outputs, files on
 * disk and each test task's complete JVM argument list.
 */
package com.zenlator.jenkins.pipelines

import configuredProject
import runActions
import groovy.lang.Binding
import groovy.lang.GroovyShell
import java.io.File
import org.codehaus.groovy.control.CompilerConfiguration
import org.gradle.api.Project
import org.gradle.api.tasks.compile.GroovyCompile
import org.gradle.api.tasks.testing.Test as TestTask
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class SharedLibraryPluginTest {
  private val example = File("example/library").absoluteFile
  private val repo = File(example, "repo")
  /**
   * Default sync destination, relative to a project folder.
   */
  private val lib = "build/jenkins/shared-library"

  private fun Project.testTask(name: String) = tasks.getByName(name) as TestTask

  @Test
  fun `compiles with Jenkins' implicit imports`() {
    val project = configuredProject(example)
    // runActions returns the task, whose single declared output is the generated script.
    val script = project.runActions("generateGroovyImportsConfig").outputs.files.singleFile
    val shell = GroovyShell(Binding(mapOf("configuration" to CompilerConfiguration())))
    // The binding supplies `configuration`, and the static import supplies withConfig, which
    // compiler configuration scripts get implicitly.
    shell.evaluate("import static org.codehaus.groovy.control.customizers.builder.CompilerCustomizationBuilder.*\n" + script.readText())
    // Star imports are stored with a trailing dot, as the expected names show.
    assertEquals(
      listOf("com.cloudbees.groovy.cps.", "hudson.model.", "jenkins.model."),
      shell.evaluate("configuration.compilationCustomizers*.imports.flatten()*.star")
    )
    val compile = project.tasks.getByName("compileGroovy") as GroovyCompile
    // Only the first action runs, the one added with doFirst, so nothing is compiled.
    compile.actions.first().execute(compile)
    assertEquals(script, compile.groovyOptions.configurationScript)
  }

  @Test
  fun `syncs the library where Jenkins loads it`() {
    // Clearing old output makes the comparison show that this run copied the files.
    File(example, lib).deleteRecursively()
    configuredProject(example).runActions("syncSharedLibrarySource")
    for (path in listOf("vars/hello.groovy", "src/org/example/Greeter.groovy", "resources/greeting.txt")) {
      assertEquals(File(example, path).readText(), File(example, "$lib/$path").readText())
    }
  }

  @Test
  fun `hands self and peer libraries to every test task`(@TempDir root: File) {
    val script = "apply plugin: 'com.zenlator.jenkins.pipelines.shared-library'\n"
    File(root, "peer/build.gradle").apply { parentFile.mkdir() }.writeText(script)
    File(root, "build.gradle").writeText(
      script + "sharedLibrary { libraryName = 'root'; implicit = true\n" +
        "  dependencies.library(':peer') { libraryName = 'other'; implicit = false } }"
    )
    val project = configuredProject(root)
    // The peer is a child project, and its `sharedLibraryElements` supplies its synced directory.
    project.dependencies.add("sharedLibraryPeers", configuredProject(File(root, "peer"), project))
    // The self entry comes first, from `sharedLibrary`, then the peer with its spec's name and
    // flag.
    val expected = "-DsharedLibraries=root,$root/$lib,true;other,$root/peer/$lib,false"
    assertTrue(expected in project.testTask("test").allJvmArgs)
  }

  @Test
  fun `runs a suite on the Jenkins test harness`() {
    val project = configuredProject(example)
    val harness = listOf("-Djth.jenkins-war.path=$repo/jenkins-war-2.0.war", "-Xmx2g",
      "-DbuildDirectory=$example/build/jenkins-for-test/integrationTest")
    assertTrue(project.testTask("integrationTest").allJvmArgs.containsAll(harness))
    // The example's file repository lacks JUnit.
    project.configurations.getByName("integrationTestRuntimeClasspath")
      .exclude(mapOf("module" to "junit-jupiter")).exclude(mapOf("module" to "junit-platform-launcher"))
    // Reading the classpath resolves it, so the exclusions must be added before this line.
    val classpath = project.testTask("integrationTest").classpath.files
    assertTrue(classpath.containsAll(listOf(File(repo, "workflow-cps-1.0.hpi"), File(repo, "groovy-all-2.4.21.jar"))))
    // `test` gets none of these arguments, so the harness settings apply per suite.
    assertTrue(project.testTask("test").allJvmArgs.none(harness::contains))
  }

  @Test
  fun `a peer without spec takes defaults and the last of two specs wins`() {
    val project = configuredProject(example)
    // `tools` has no spec, so its expected entry shows its module name and implicit true.
    project.dependencies.add("sharedLibraryPeers", "org.example:tools:1.0")
    project.extensions.getByType(SharedLibraryExtension::class.java)
      .dependencies.library("org.example:peer") { it.libraryName.set("last") }
    // External peers point at their jar in the file repository, not at a synced directory.
    val expected = "-DsharedLibraries=example,$example/$lib,true;last,$repo/peer-1.0.jar,true;tools,$repo/tools-1.0.jar,true"
    assertTrue(expected in project.testTask("test").allJvmArgs)
  }
}
