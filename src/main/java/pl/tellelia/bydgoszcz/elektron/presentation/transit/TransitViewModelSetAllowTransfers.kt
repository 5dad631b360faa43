package pl.tellelia.bydgoszcz.elektron.presentation.transit
