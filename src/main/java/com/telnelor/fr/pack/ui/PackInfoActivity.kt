/*
 * Hosts the pack detail screen. It reads a pack id from the launching intent, asks
 * PackInfoViewModel to load it, and binds the loaded info into the layout. It also places a
 * PackInfoFragment that carries the same extras into the fl_para container.
 */
package com.telnelor.fr.pack.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.binding.PackItemBinding
import res.R
import analytics.AppIntents
import com.telnelor.fr.base.BaseActivity
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class PackInfoActivity: BaseActivity() {

    private val viewModel: PackInfoViewModel by viewModels()
    private var initialPage = 0

    private lateinit var binding: PackItemBinding

    /**
     * Collection runs only while the activity is at least STARTED and skips a state equal to the
     * previous one; only Displayed changes the screen, and every other state is ignored.
     */
    private fun observeUiState() {
        lifecycleScope.launch {
            viewModel.stateFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect { state ->
                    when (state) {
                        is PackState.Displayed -> {
                            binding.setPackInfo(state.packInfo)
                        }
                        else -> {
                        }
                    }
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra the id defaults to 0, and that 0 is still sent to loadPackInfo.
        initialPage = intent.getIntExtra(AppIntents.packId, 0)
        binding = PackItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        observeUiState()
        viewModel.loadPackInfo(initialPage)
        binding.closeButton.setOnClickListener {
            finish()
        }
        // Only extras actually present in the intent are copied, so the fragment can tell a
        // missing id from id 0.
        val packBundle = Bundle()
        if (intent.hasExtra(AppIntents.packId)) {
            packBundle.putInt(AppIntents.packId, initialPage)
        }
        if (intent.hasExtra(AppIntents.fgaFrom)) {
            packBundle.putString(AppIntents.fgaFrom, intent.getStringExtra(AppIntents.fgaFrom))
        }
        val packFragment = PackInfoFragment()
        packFragment.arguments = packBundle
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_para, packFragment)
            .commit()

    }
}
