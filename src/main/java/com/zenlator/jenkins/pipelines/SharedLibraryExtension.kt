package com.zenlator.jenkins.pipelines

import org.gradle.api.provider.Property
import org.gradle.api.tasks.Nested

/**
 * The `sharedLibrary { }` block: the library's name, implicit flag and peer specs.
 */
abstract class SharedLibraryExtension {
  abstract val libraryName: Property<String>

  abstract val implicit: Property<Boolean>

  @get:Nested
  abstract val dependencies: SharedLibraryDependencies
}
