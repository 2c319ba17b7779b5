package com.zenlator.jenkins.pipelines

import javax.inject.Inject

import org.gradle.api.Action
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.kotlin.dsl.newInstance

/**
 * The specs of the peer libraries declared in `sharedLibraryPeers`.
 */
abstract class SharedLibraryDependencies @Inject constructor(private val objects: ObjectFactory) {
  abstract val specs: ListProperty<PeerLibrarySpec>

  /** Adds a spec for the peer "<group>:<module>" or project path [identifier]. */
  fun library(identifier: String, action: Action<in PeerLibrarySpec>) {
    specs.add(objects.newInstance<PeerLibrarySpec>().also { it.identifier.set(identifier); action.execute(it) })
  }
}
