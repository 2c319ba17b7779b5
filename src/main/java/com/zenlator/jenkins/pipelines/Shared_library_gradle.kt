/*
 * Sets up a Jenkins pipeline shared library project: Groovy compiles from `src` and `vars`, and a
 * sync task copies the library layout into the build directory. Projects trade their synced
 * directories through configurations matched on one custom attribute. Each JVM test suite gets a
 * `jenkins` extension and a target action that is given this object. Initializers and init blocks
 * run in declaration order, so the second init block must stay below the members it reads.
 */
package com.zenlator.jenkins.pipelines

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.attributes.Attribute
import org.gradle.api.file.FileCollection
import org.gradle.api.plugins.ExtensionAware
import org.gradle.api.plugins.jvm.JvmTestSuite
import org.gradle.api.tasks.GroovySourceDirectorySet
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.compile.GroovyCompile
import org.gradle.testing.base.TestingExtension

/**
 * The `shared-library.gradle.kts` script plugin, for a Jenkins pipeline shared library.
 */
class Shared_library_gradle(project: Project) : Project by project {
  init {
    // Applied first, because `groovy` brings the `main` source set and the Groovy directory set
    // that are looked up below.
    plugins.apply("groovy")
    plugins.apply("jvm-test-suite")
    extensions.getByType(SourceSetContainer::class.java).named("main") {
      it.extensions.getByType(GroovySourceDirectorySet::class.java).setSrcDirs(listOf("src", "vars"))
      it.resources.setSrcDirs(listOf("resources"))
    }
  }

  val sharedLibrary: SharedLibraryExtension =
    extensions.create("sharedLibrary", SharedLibraryExtension::class.java)

  /** Writes the compiler configuration script that star-imports what Jenkins imports implicitly. */
  val generateGroovyImportsConfig = tasks.register("generateGroovyImportsConfig") { task ->
    val script = layout.buildDirectory.file("jenkins/groovy-imports-config.groovy")
    task.outputs.file(script)
    task.doLast {
      // Parent folders are made first, as writeText fails when `build/jenkins` is missing.
      script.get().asFile.apply { parentFile.mkdirs() }
        .writeText("withConfig(configuration) { imports { star 'com.cloudbees.groovy.cps', 'hudson.model', 'jenkins.model' } }")
    }
  }

  private val syncSharedLibrarySource =
    tasks.register("syncSharedLibrarySource", SyncSharedLibrarySource::class.java)

  /** Matches a peer request to a library project's synced directory. */
  private val libraryAttribute = Attribute.of("com.zenlator.jenkins.shared-library", String::class.java)

  private val sharedLibraryPeers = configurations.register("sharedLibraryPeers") {
    // Resolvable only, and it requests the same attribute value that `sharedLibraryElements`
    // offers, which lets a project peer resolve to that project's synced directory.
    it.isCanBeConsumed = false
    it.attributes.attribute(libraryAttribute, "directory")
  }

  val peerLibrarySourceFiles: FileCollection = files(sharedLibraryPeers)

  private val peerLibraryEntries = sharedLibraryPeers.flatMap(PeerLibraryEntriesTransformer(this))

  /**
   * One service per build, shared by all of its projects; a single parallel usage makes tasks that
   * use it run one at a time.
   */
  val jenkinsTestSuiteService = gradle.sharedServices.registerIfAbsent(
    "jenkinsTestSuite",
    JenkinsTestSuiteService::class.java
  ) { it.maxParallelUsages.set(1) }

  /**
   * singleFile fails on resolution unless the configuration holds exactly one file.
   */
  val jenkinsWarFile = configurations.register("jenkinsWar").map { it.singleFile }

  val hpiFiles = configurations.register("jenkinsPlugins")

  val groovyAllRuntime = configurations.register("jenkinsGroovy")

  init {
    configurations.consumable("sharedLibraryElements") {
      it.attributes.attribute(libraryAttribute, "directory")
      // The artifact is the sync task's output provider, so anything consuming it depends on the
      // sync running first.
      it.outgoing.artifact(syncSharedLibrarySource.flatMap(SyncSourceDirectoryTransformer))
    }
    tasks.named("compileGroovy", GroovyCompile::class.java) {
      it.dependsOn(generateGroovyImportsConfig)
      // The test shows that this first action sets the generated file as the configuration script,
      // so the file must already be written.
      it.doFirst(ConfigureGroovyScriptAction(it, this))
    }
    // configureEach also reaches suites that are declared later in the build script.
    extensions.getByType(TestingExtension::class.java).suites.withType(JvmTestSuite::class.java)
      .configureEach { suite ->
        val jenkins = (suite as ExtensionAware).extensions
          .create("jenkins", JenkinsTestSuiteExtension::class.java)
        suite.targets.configureEach(TestSuiteTargetConfigureAction(project, jenkins, this, peerLibraryEntries))
      }
  }
}

/**
 * Applies [Shared_library_gradle] to a project, as Gradle applies a precompiled script plugin.
 */
class SharedLibraryPlugin : Plugin<Project> {
  override fun apply(project: Project) {
    Shared_library_gradle(project)
  }
}
