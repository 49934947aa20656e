/*
 * Builds the my page info repository from the dispatcher alone using RepositoryModule's
 * provideConfigRepository, and throws NullPointerException on a null result.
 */
package app.di;

import kotlinx.coroutines.CoroutineDispatcher;
import mypage.MyPageInfoRepository;
import dagger.internal.Preconditions;

public final class MyPageInfoRepositoryProvider {
  public static MyPageInfoRepository provideMyPageInfoRepository(CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideConfigRepository(dispatcher));
  }
}
