package app.di;

import dispatch.CoroutineDispatcher;
import mypage.MyPageInfoRepository;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class MyPageInfoRepositoryProvider implements ClassNameResolver {
  /**
   * The dispatcher is the only input and is forwarded unchanged.
   */
  public static MyPageInfoRepository provideMyPageInfoRepository(CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideConfigRepository(dispatcher));
  }
}
