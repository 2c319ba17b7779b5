package com.zenlator.jenkins.pipelines

import org.gradle.api.file.DirectoryProperty
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.Sync

/**
 * Copies `src`, `vars` and `resources` into [libraryDirectory], laid out as Jenkins loads a library.
 */
abstract class SyncSharedLibrarySource : Sync() {
  @get:OutputDirectory
  abstract val libraryDirectory: DirectoryProperty

  init {
    libraryDirectory.convention(project.layout.buildDirectory.dir("jenkins/shared-library"))
    listOf("src", "vars", "resources").forEach { dir -> from(dir) { it.into(dir) } }
    into(libraryDirectory)
  }
}
