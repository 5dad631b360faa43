package pl.tellelia.bydgoszcz.elektron.presentation.settings
