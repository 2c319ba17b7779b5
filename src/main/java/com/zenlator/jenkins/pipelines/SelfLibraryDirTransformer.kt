package com.zenlator.jenkins.pipelines

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider

/**
 * The synced library directory by location only, so it can be read before the sync has run.
 */
internal object SelfLibraryDirTransformer : Transformer<Provider<Directory>, SyncSharedLibrarySource> {
  override fun transform(task: SyncSharedLibrarySource): Provider<Directory> = task.libraryDirectory.locationOnly
}
