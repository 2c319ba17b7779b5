package com.zenlator.jenkins.pipelines

import java.util.function.BiFunction

/**
 * Puts the project's own library first, then its peers.
 */
internal object SelfLibraryEntryZipper :
  BiFunction<SharedLibraryEntry, List<SharedLibraryEntry>, List<SharedLibraryEntry>> {
  override fun apply(self: SharedLibraryEntry, peers: List<SharedLibraryEntry>) = listOf(self) + peers
}
