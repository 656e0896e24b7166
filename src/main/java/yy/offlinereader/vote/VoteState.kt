package yy.offlinereader.vote

import yy.offlinereader.media.ContentType

/**
 * The type PostEntity.voteState is declared with: the post's content type.
 */
typealias VoteState = ContentType
