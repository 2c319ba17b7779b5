package com.zenlator.jenkins.pipelines

import org.gradle.api.Transformer
import org.gradle.api.artifacts.Configuration
import org.gradle.api.provider.Provider

/**
 * Resolves the peer library configuration into [SharedLibraryEntry] values, combining
 * resolved artifact paths with per-dependency specs by component identifier.
 */
internal class PeerLibraryEntriesTransformer(
  private val plugin: Shared_library_gradle
) : Transformer<Provider<out List<SharedLibraryEntry>>, Configuration> {
  /**
   * Nothing resolves until the returned provider is queried, and each query recombines the current
   * specs.
   */
  override fun transform(cfg: Configuration): Provider<out List<SharedLibraryEntry>> =
    cfg.incoming.artifacts.resolvedArtifacts
      .zip(
        plugin.sharedLibrary.dependencies.specs,
        PeerLibraryEntryCombiner(cfg)
      )
}
