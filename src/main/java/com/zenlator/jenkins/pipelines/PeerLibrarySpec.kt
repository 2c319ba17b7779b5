package com.zenlator.jenkins.pipelines

import org.gradle.api.provider.Property

/**
 * How one peer library is handed to the tests.
 */
interface PeerLibrarySpec {
  val identifier: Property<String>

  val libraryName: Property<String>

  val implicit: Property<Boolean>
}
