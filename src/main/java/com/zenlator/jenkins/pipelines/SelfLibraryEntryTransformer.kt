package com.zenlator.jenkins.pipelines

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/**
 * Builds a [SharedLibraryEntry] for the project's own synced shared library directory.
 */
internal class SelfLibraryEntryTransformer(
  private val plugin: Shared_library_gradle
) : Transformer<SharedLibraryEntry, Directory> {
  /**
   * Both get() calls fail if libraryName or implicit has no value. The path is absolute so it does
   * not depend on the test JVM's working directory.
   */
  override fun transform(dir: Directory): SharedLibraryEntry = SharedLibraryEntry(
    name = plugin.sharedLibrary.libraryName.get(),
    directory = dir.asFile.absolutePath,
    implicit = plugin.sharedLibrary.implicit.get()
  )
}
