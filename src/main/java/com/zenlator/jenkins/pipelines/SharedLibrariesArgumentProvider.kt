/*
 * Turns the ordered library entries into one test JVM system property, while the libraries' source
 * directories are tracked as task inputs.
 */
package com.zenlator.jenkins.pipelines

import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.provider.ListProperty
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.process.CommandLineArgumentProvider

/**
 * Hands the test JVM `-DsharedLibraries=<name>,<directory>,<implicit>;...`, one item an entry.
 */
abstract class SharedLibrariesArgumentProvider : CommandLineArgumentProvider {
  @get:Input
  abstract val entries: ListProperty<SharedLibraryEntry>

  @get:InputFiles
  abstract val sourceDirectories: ConfigurableFileCollection

  /**
   * Entries (a,/x,true) and (b,/y,false) give `a,/x,true;b,/y,false`, and an empty list gives an
   * empty value.
   */
  override fun asArguments() = listOf(
    "-DsharedLibraries=" + entries.get().joinToString(";") { "${it.name},${it.directory},${it.implicit}" }
  )
}
