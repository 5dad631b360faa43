package pl.tellelia.bydgoszcz.elektron.presentation.subjects
